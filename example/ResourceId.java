import java.util.Arrays;

/** Prints the id of resource NAME of TYPE, in hex, from the app's R and from the library's R. */
public class ResourceId {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes example/ResourceId.java TYPE NAME");
            System.exit(2);
        }
        for (String r : new String[] {"com.solsatra.android.ANMP.GloftTHHM.R", "com.google.android.gms.R"}) {
            Object value = Class.forName(r + "$" + args[0]).getField(args[1]).get(null);
            String hex;
            if (value instanceof int[]) {
                hex = Arrays.stream((int[]) value).mapToObj(ResourceId::hex).toList().toString();
            } else {
                hex = hex((Integer) value);
            }
            System.out.println(r + "." + args[0] + "." + args[1] + " = " + hex);
        }
    }

    private static String hex(int id) {
        return String.format("0x%08x", id);
    }
}
