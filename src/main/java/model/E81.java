/*
 * Android R base profile tagged e81 that overrides only the CPU name, with RK3288.
 */
package model;

@Model(name = "e81")
public class E81 extends AbstractModelAndroidR {

    @Override
    public String getDefaultCpuName() {
        return "RK3288";
    }
}
