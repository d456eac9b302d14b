/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.IUnit;
import com.agile.api.IUnitOfMeasure;

/** A value in a unit of measure. */
public class UnitOfMeasure implements IUnitOfMeasure {
    private final double value;
    private final String unit;

    public UnitOfMeasure(double value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public IUnit getUnit() {
        return new Named(unit, null);
    }

    @Override
    public String toString() {
        return value + " " + unit;
    }
}
