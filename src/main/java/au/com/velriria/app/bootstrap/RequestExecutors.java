/*
 * Installs the shared default HTTP and WebSocket request executors, both built from the one
 * Context passed to initialise. The HTTP executor is set first. The WebSocket executor comes
 * second and is wired to the command sender of the WebSocketManager singleton.
 */
package au.com.velriria.app.bootstrap;

import android.content.Context;

import au.com.velriria.library.app.common.WebSocketManager;
import au.com.velriria.library.communication.request.HttpRequestExecutor;
import au.com.velriria.library.communication.request.WebSocketRequestExecutor;

public class RequestExecutors {

    /**
     * Each call builds fresh executors and replaces both defaults.
     */
    public static void initialise(Context context) {
        initialiseHttpClient(context);
        initialiseWebsocketExecutor(context);
    }

    private static void initialiseWebsocketExecutor(final Context context) {
        WebSocketRequestExecutor webSocketRequestExecutor = new WebSocketRequestExecutor(context, WebSocketManager.getInstance().getCommandSender());
        WebSocketRequestExecutor.setDefaultExecutor(webSocketRequestExecutor);
    }

    private static void initialiseHttpClient(Context context) {
        HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor(context, false);
        HttpRequestExecutor.setDefaultExecutor(httpRequestExecutor);
    }
}
