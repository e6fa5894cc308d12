/*
 * Holds the data section of a parsed vehicle menu: vehicle classics with their groups, the
 * function list, a second-menu flag, product info and the per-kind diagnostic function
 * authorisations. Setters return this so calls can be chained. After parsing, CarMenu calls
 * amalgamateClassic, which reads hase2Menu and carClasss together: unless a second menu level is
 * set, several classics are collapsed into one before the caller sees them.
 */
package com.jaltanex.aframework.vehicle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarData implements Serializable {
    private List<VehicleClassic> carClasss;
    private List<Function> functions;
    private int hase2Menu;
    private ProductInfo productInfo;

    public List<VehicleClassic> getCarClasss() {
        return carClasss;
    }

    public CarData setCarClasss(List<VehicleClassic> carClasss) {
        this.carClasss = carClasss;
        return this;
    }

    public List<Function> getFunctions() {
        return functions;
    }

    public CarData setFunctions(List<Function> functions) {
        this.functions = functions;
        return this;
    }

    public int getHase2Menu() {
        return hase2Menu;
    }

    public CarData setHase2Menu(int hase2Menu) {
        this.hase2Menu = hase2Menu;
        return this;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public CarData setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
        return this;
    }

    // Without a second menu level, merge the groups of all classics into a single unnamed classic
    void amalgamateClassic(){
        // Nothing is merged when a second level exists (any positive value), the list is absent or
        // it holds one classic, so a lone classic keeps its own name and id.
        if (hase2Menu > 0 || carClasss == null || carClasss.size() < 2) return;
        VehicleClassic carClassic =new VehicleClassic();
        carClassic.setClassicName("");
        carClassic.setClassicId("0");
        List<VehicleGroup> groups = new ArrayList<>();
        carClassic.setGroupList(groups);
        for (VehicleClassic classic : carClasss){
            groups.addAll(classic.getGroupList());
        }
        // The list is changed in place, so anyone holding the same list sees the merge; for
        // example classics with 3 and 2 groups become one classic with id "0" holding those 5
        // groups in their original order.
        carClasss.clear();
        carClasss.add(carClassic);

    }

    private List<CarFunction> diagFunctionAuth;

    public List<CarFunction> getDiagFunctionAuth() {
        return diagFunctionAuth;
    }

    public CarData setDiagFunctionAuth(List<CarFunction> diagFunctionAuth) {
        this.diagFunctionAuth = diagFunctionAuth;
        return this;
    }

    @Override
    public
    String toString() {
        return "\n    CarData{"+"\n"+
                "        carClasss="+carClasss+"\n"+
                "        functions="+functions+"\n"+
                "        hase2Menu="+hase2Menu+"\n"+
                "        productInfo="+productInfo+"\n"+
                "    }CarData"+"\n";
    }

}
