// Stand-in for Play In-App Review ReviewInfo (not the real library): the result of a review-flow request.
package s8;

public class b_2 {
    b_2() {
    }
}
