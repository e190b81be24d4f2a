// Stand-in for AndEngine GLES1, which no registry serves: the real names and signatures, only the members the project calls, no GL.
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
