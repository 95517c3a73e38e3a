package com.evrovan.search.result.camera;

public class CameraPreview2 extends android.view.SurfaceView {
}
