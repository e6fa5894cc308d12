/*
 * Android R base profile tagged d7-pro that overrides only the CPU name, with RK3566.
 */
package model;

@Model(name = "d7-pro")
public class D7Pro extends AbstractModelAndroidR {

    @Override
    public String getDefaultCpuName() {
        return "RK3566";
    }
}
