/*
 * Android R base profile tagged f7-max with minSdk 30 that overrides only the CPU name.
 */
package model;

@Model(name = "f7-max", minSdk = 30)
public class F7Max extends AbstractModelAndroidR {
    @Override
    public String getDefaultCpuName() {
        return "RK3288";
    }
}
