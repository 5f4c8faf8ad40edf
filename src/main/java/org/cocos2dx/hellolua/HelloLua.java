package org.cocos2dx.hellolua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privelix.sdkMethod.SDKPort;

/**
 * The game's activity. The cocos2d-x engine that draws the game in it and runs its script is not part of this
 * project: here it only joins SDKPort to itself and hands it every activity result.
 */
public class HelloLua extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKPort.getInstance().setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKPort.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (SDKPort.getInstance().mServiceConn != null) {
            unbindService(SDKPort.getInstance().mServiceConn);
            SDKPort.getInstance().mServiceConn = null;
        }
        super.onDestroy();
    }
}
