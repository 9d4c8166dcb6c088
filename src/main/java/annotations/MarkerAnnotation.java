/*
 * Declares an annotation with no elements, so using it carries no values, only its presence.
 */
package annotations;

public @interface MarkerAnnotation {
}
