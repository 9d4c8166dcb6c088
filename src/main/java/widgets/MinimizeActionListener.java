package widgets;

/** Marks the object the mini player reports its taps and swipe-dismiss to (MainActivity's FragmentRef kind 6). */
public interface MinimizeActionListener {
}
