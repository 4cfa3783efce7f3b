// Stand-in for the host: Options (the client settings the mod reads and writes).
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    public boolean f_92063_;
    public boolean f_92067_;
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public void m_92157_(CameraType type) { cameraType = type; }
}
