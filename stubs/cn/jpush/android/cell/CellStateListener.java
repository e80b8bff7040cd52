// Stands in for JPush's phone-state listener: keeps the collector's signal strength up to date.
package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class CellStateListener extends PhoneStateListener {
    private final CellCollector collector;

    CellStateListener(CellCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // GSM asu 0..31 to dBm, as the collector reports neighbours
        int asu = signalStrength.getGsmSignalStrength();
        collector.rssi = asu == 99 ? 0 : asu * 2 - 113;
    }
}
