/*
 * Acts as a launch gate that checks three permissions (camera, external-storage write and phone
 * state) and only opens the game activity once all of them are granted; the game activity is
 * looked up by class name at run time. onCreate collects the permissions not yet granted and
 * either launches at once or requests them with request code 1. onRequestPermissionsResult then
 * launches on full approval or closes this screen. The back key is consumed, so it never closes
 * this screen.
 */
package com.privelix.sdkMethod;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

public class EgameSplash extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		Log.v("SDKLOG", "permissionCheck onCreate");
		// This one array drives both the check and the request, since the request list is built
		// from it, so a permission added here is both checked and asked for.
		String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
		List<String> mPermissionList = new ArrayList<>();
		mPermissionList.clear();

		// Only permissions still denied go into the request list. For example, with camera already
		// granted, the request holds two entries.
		for (int i = 0; i < permissions.length; i++) {
			if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//没授权
				mPermissionList.add(permissions[i]);//得到未曾授权的权限
			}
		}

		if (mPermissionList.isEmpty()) {//如果都已经授权
			Log.v("SDKLOG", "permissionCheck2222");
			Intent intent;
			try {
				// The game activity is resolved by name through reflection. A missing class lands
				// in the catch below, which logs and leaves this screen open instead of crashing.
				intent = new Intent(this, Class.forName("org.cocos2dx.hellolua.HelloLua"));
				startActivity(intent);
				finish();
			} catch (ClassNotFoundException e) {
				Log.v("SDKLOG", "????????activity??????????????");
				e.printStackTrace();
			}
		} else {//存在未授权的权限,请求授权
			Log.v("SDKLOG", "permissionCheck3333");
			// The request code 1 is the value onRequestPermissionsResult switches on. Changing one
			// without the other sends the result to the default branch, which does nothing.
			String[] request = mPermissionList.toArray(new String[mPermissionList.size()]);
			int requestCode = 1;
			ActivityCompat.requestPermissions(this, request,requestCode);
		}
		
		ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
	
	
	}
	
	

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.v("SDKLOG","onRequestPermissionsResult:"+requestCode);
		switch (requestCode) {
			case 1:
				boolean allGranted = true;
				// Every result is checked rather than stopping at the first denial, so each denied
				// permission gets its own log line.
				for (int i = 0; i < grantResults.length; i++) {//检查是否有未授权的权限,有一个没有授权就不能进入游戏
					Log.e("SDKLOG",i+":"+permissions[i]+"-"+grantResults[i]);
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						Log.e("SDKLOG",i+":"+permissions[i]+"-"+grantResults[i]+"-permission denied!!!");
						allGranted = false;
					}
				}
				// allGranted starts true, so an empty grantResults array would pass the loop
				// untouched; the length test is what keeps such a result out of the game.
				if (grantResults.length > 0 && allGranted) {//grantResults为空时不进入游戏

					Log.v("SDKLOG", "permissionCheck3333");
					Intent intent;
					try {
						intent = new Intent(this, Class.forName("org.cocos2dx.hellolua.HelloLua"));
						startActivity(intent);
						finish();
					} catch (ClassNotFoundException e) {
						Log.v("SDKLOG", "????????activity??????????????");
						e.printStackTrace();
					}
				} else {
					finish();//退出
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	class myHandler extends Handler {
		public myHandler(Looper looper) {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true without calling super for back means back never closes this screen; other
		// keys reach super, but true is returned whatever super answers.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
