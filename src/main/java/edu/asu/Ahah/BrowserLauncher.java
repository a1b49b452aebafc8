package edu.asu.Ahah;

import java.io.IOException;

/**
 * Opens web pages in the program named by the DefaultBrowser setting.
 */
class BrowserLauncher {

    /**
     * Starts the default browser with the given URL as its one argument.
     *
     * @param url The URL to open
     */
    static void openURL(String url){
        // The URL is passed as its own argument with no shell in between. A failure to start the
        // browser is only printed.
        try{ new ProcessBuilder(Ahah.defaultBrowser, url).start(); }
        catch(IOException e){
            System.err.println("Unable to start web browser: " + e.getMessage());
        }
    }
}
