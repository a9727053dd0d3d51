/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: told when the printer's
 * connection is lost.
 */
package net.posprinter.posprinterface;

public interface StatusCallBack {
    void onDsiconnect();
}
