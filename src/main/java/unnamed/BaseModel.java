package unnamed;

import java.io.Serializable;

/**
 * Base of the app's data models. Serializable, so models travel in Intent extras.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
