// Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the outcome of setting an alias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
