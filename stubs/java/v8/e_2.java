// Stand-in for UMP FormError (not the real SDK): an error passed to consent callbacks.
package v8;

public class e_2 {
}
