// Stand-in for the designer program: a data type of data points.
package com.zennotec.ipp.core.properties;

public class Type
{
}
