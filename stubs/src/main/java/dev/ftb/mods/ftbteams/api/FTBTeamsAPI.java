// Stand-in for FTB Teams' FTBTeamsAPI: the entry point to the one team manager.
package dev.ftb.mods.ftbteams.api;

public class FTBTeamsAPI {
    private static final API API = new API();

    public static API api() {
        return API;
    }

    public static final class API {
        private final TeamManager manager = new TeamManager();

        private API() {
        }

        /** The manager counts as loaded once any team has been set. */
        public boolean isManagerLoaded() {
            return manager.isLoaded();
        }

        public TeamManager getManager() {
            return manager;
        }
    }
}
