// Stands in for JPush's connection states.
package cn.jpush.android.service;

public enum ConnectionState {
    CONNECTED, DISCONNECTED
}
