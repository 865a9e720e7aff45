// Stand-in for Unity's UnityPlayerActivity: Unity is an engine and can't be had here. The game's
// Unity build brings the real class; this one is left out of the packaged jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
