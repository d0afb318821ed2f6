/*
 * An immutable message carrying an id, which listeners compare against R.id values, and one int
 * argument that is 0 when the sender gives none.
 */
package apps.skoutapp.skoutbox.libs.localmessagemanager;

public class LocalMessage {

    private final int id;
    private final int arg1;

    public LocalMessage(int id, int arg1) {
        this.id = id;
        this.arg1 = arg1;
    }

    public int getId() {
        return id;
    }

    public int getArg1() {
        return arg1;
    }
}
