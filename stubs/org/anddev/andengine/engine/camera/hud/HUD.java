// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
