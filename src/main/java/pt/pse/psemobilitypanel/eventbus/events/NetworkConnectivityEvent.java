/*
 * Event that wraps one NetworkConnectivityListener.State value, set by the constructor and read or
 * replaced through the getter and setter pair.
 */
package pt.pse.psemobilitypanel.eventbus.events;

import pt.pse.psemobilitypanel.network.state.NetworkConnectivityListener;

/**
 * Events which tracks the state of the network connectivity.
 */
public class NetworkConnectivityEvent {

    /**
     * Nothing checks for null, so subscribers may receive an event whose state is null.
     */
    private NetworkConnectivityListener.State connectionState;

    public NetworkConnectivityEvent(NetworkConnectivityListener.State connectionState) {
        this.connectionState = connectionState;
    }

    public NetworkConnectivityListener.State getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(NetworkConnectivityListener.State connectionState) {
        this.connectionState = connectionState;
    }
}
