// Stand-in for the designer program: an object operation that failed.
package com.zennotec.ipp.core.objects;

public class IPPObjectOperationException extends Exception
{
}
