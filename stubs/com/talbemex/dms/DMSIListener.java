// Stand-in for the reading engine's listener (com.talbemex.dms): what the engine tells the app of
// an open session (detections, status, errors, warnings).
package com.talbemex.dms;

public interface DMSIListener {

    void onStatus(int status);

    void onAudioWatermarkDetected(DMSMessage msg);

    void onImageWatermarkDetected(DMSMessage msg);

    void onImageBarcodeDetected(DMSMessage msg);

    void onImageQRCodeDetected(DMSMessage msg);

    void onError(int errorCode);

    void onWarning(int warningCode);
}
