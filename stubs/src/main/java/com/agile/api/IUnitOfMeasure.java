/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface IUnitOfMeasure {
    double getValue();

    IUnit getUnit();
}
