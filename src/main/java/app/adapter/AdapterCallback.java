package app.adapter;

/** Marks a callback that section adapters hold for their see-all buttons; MultiListener uses none of its members, so it has none. */
public interface AdapterCallback {
}
