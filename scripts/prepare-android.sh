#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Debian's aapt makes R.java and the resource
# package from src/main/res and the pull-to-refresh library's res; the classes of each AAR
# go into target/classes; Robolectric is told where the manifest, resources and assets are.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res=$1
t=${2:-target}
[ -d $t/ptr/res ] || unzip -qo $t/ptr.apklib -d $t/ptr
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools src/main/assets
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -S $t/ptr/res -A src/main/assets \
  -I "$framework_res" -J $t/generated-sources/r \
  --extra-packages com.dtr.zbar.build:com.handmark.pulltorefresh.library \
  -F $t/resources.ap_
for aar in $t/aar/*.aar; do
  [ -e "$aar" ] || continue
  unzip -qo "$aar" classes.jar -d $t/aar/x && unzip -qo $t/aar/x/classes.jar -d $t/classes
  rm -f $t/aar/x/classes.jar
done
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$(realpath $t)/resources.ap_
android_custom_package=com.almefen.merchant
PROPS
