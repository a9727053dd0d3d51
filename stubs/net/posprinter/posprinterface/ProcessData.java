/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: supplies the data of a
 * write.
 */
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
