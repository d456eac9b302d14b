/*
 * Stand-in for the Agile PLM server's part in running a process extension: it loads the
 * PX class by name, hands it a session and the autonumber source node or the object, and
 * prints the result.
 */
package standin.agile;

import com.agile.api.AgileSessionFactory;
import com.agile.api.IAgileSession;
import com.agile.api.IAttribute;
import com.agile.api.IDataObject;
import com.agile.api.IProperty;
import com.agile.api.ItemConstants;
import com.agile.api.PropertyConstants;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAction;
import com.agile.px.ICustomAutoNumber;

import java.util.Map;

/** Usage: PxHost data-file px-class (autonumber-source | object-number) */
public class PxHost {
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: PxHost <data-file> <px-class> <autonumber-source | object-number>");
            System.exit(2);
        }
        IAgileSession session = AgileSessionFactory.getInstance(args[0]).createSession(null);
        Object px = Class.forName(args[1]).getDeclaredConstructor().newInstance();
        IDataObject object = null;
        ActionResult result;
        if (px instanceof ICustomAutoNumber) {
            result = ((ICustomAutoNumber) px).getAutoNumber(session, node(args[2]));
        } else {
            object = session.getObject(2, Map.of(ItemConstants.ATT_TITLE_BLOCK_NUMBER, args[2]));
            if (object == null) {
                System.out.println("error: no object " + args[2]);
                System.exit(1);
            }
            result = ((ICustomAction) px).doAction(session, node(args[1]), object);
        }
        System.out.println(result.getStatus() == 0 ? "result: " + result.getObject()
            : "error: " + (result.getObject() instanceof Throwable
                ? ((Throwable) result.getObject()).getMessage() : result.getObject()));
        for (Object tableId : new Object[] {ItemConstants.TABLE_TITLEBLOCK, ItemConstants.TABLE_PAGETWO,
            ItemConstants.TABLE_PAGETHREE}) {
            for (IAttribute attribute : object == null ? new IAttribute[0] : object.getTable(tableId).getAttributes()) {
                System.out.println(attribute.getFullName() + " = " + object.getValue(attribute.getId()));
            }
        }
        System.exit(result.getStatus() == 0 ? 0 : 1);
    }

    /** A node whose name is the one given. */
    public static Node node(String name) {
        return new Node(Map.<Object, IProperty>of(PropertyConstants.PROP_NAME, new Named("name", name)));
    }
}
