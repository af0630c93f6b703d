// Stand-in for the designer program: a skin of the panel's user interface.
package com.zennotec.ipp.core.resources;

public class Skin
{
}
