/*
 * Stand-in for the printer SDK (net.posprinter), which no registry serves: the outcome of a task.
 */
package net.posprinter.posprinterface;

public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
