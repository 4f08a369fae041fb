// Stand-in for Google Play services OnCompleteListener (not the real library): told when a task completes.
package g8;

public interface OnCompleteListener {
    void onComplete(h_2 task);
}
