/*
 * Android R base profile that shares the name f7s but declares minSdk 30, where F7s declares
 * maxSdk 29, and overrides only the CPU name.
 */
package model;

@Model(name = "f7s", minSdk = 30)
public class F7s_11 extends AbstractModelAndroidR {
    @Override
    public String getDefaultCpuName() {
        return "RK3288";
    }
}
