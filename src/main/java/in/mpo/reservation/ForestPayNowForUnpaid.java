/*
 * Declares an empty class with no fields or methods.
 */
package in.mpo.reservation;

public class ForestPayNowForUnpaid 
{
}
