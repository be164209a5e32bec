/* Stand-in for the Egret Native runtime, the engine that runs the HTML5 game, which no registry serves: just what MainActivity calls. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    /** One of the game's ways into the activity. */
    interface INativeInterface {
        void callback(String message);
    }
}
