// Stand-in for otaliastudios CameraOptions (com.otaliastudios.cameraview): what the opened camera supports.
package com.otaliastudios.cameraview;

public class CameraOptions {
}
