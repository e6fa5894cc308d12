/*
 * Profile for "f9s" that inherits everything except the CPU name.
 */
package model;

@Model(name = "f9s")
public class F9S extends AbstractModelAndroidR {
    @Override
    public String getDefaultCpuName() {
        return "RK3566";
    }
}
