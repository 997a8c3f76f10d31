package unnamed;

/**
 * The same helpers as {@link BitmapUtils}, under the name some callers use (ImageUtils.rotate,
 * ImageUtils.showConfirmDialog, ...): one class, so each helper exists once.
 */
public class ImageUtils extends BitmapUtils {
}
