// Stand-in for Baidu's location SDK (positioning is the vendor's cloud and the device radios):
// the listener the stand-in client calls with each fix and with its diagnostics.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
