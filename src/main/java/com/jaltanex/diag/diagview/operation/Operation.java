package com.jaltanex.diag.diagview.operation;

/**
 * Arithmetic applied to the selected cells of a diagnosis table.
 */
public abstract class Operation {

    public abstract float calc(float val1, float val2);

    /**
     * 1 addition, 2 subtraction, 3 multiplication, 4 division; any other type gives null, which
     * the table treats as "replace the cell text".
     */
    public static Operation create(int type) {
        switch (type) {
            case 1:
                return new Addition();
            case 2:
                return new Subtraction();
            case 3:
                return new Multiplication();
            case 4:
                return new Division();
            default:
                return null;
        }
    }
}
