/*
 * Declares an empty class with no fields, constructors or methods.
 */
package zenrivan.gts.ads;

public class Defaults {
}
