/*
 * Saves the owner's current search text as a recent search through the Room DAO. The text is read
 * when run executes, not when the task is created. Every kind runs the same insert, so kind has no
 * effect on what is written.
 */
package app.ui;

import com.rallenex.telrorex.myroom.MyDatabase;

public final class DatabaseTask implements Runnable {
    public final int kind;
    public final SearchFragment2 owner;

    public DatabaseTask(SearchFragment2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MyDatabase.getInstance().getRecentSearchDao().insertRecentSearch(owner.searchText);

                break;
            case 1:
                MyDatabase.getInstance().getRecentSearchDao().insertRecentSearch(owner.searchText);

                break;
            case 2:
                MyDatabase.getInstance().getRecentSearchDao().insertRecentSearch(owner.searchText);

                break;
            default:
                MyDatabase.getInstance().getRecentSearchDao().insertRecentSearch(owner.searchText);
        }
    }
}
