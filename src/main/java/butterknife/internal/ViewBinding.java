/*
 * Holds the name, type name and required flag of one view field binding, and describes it as field
 * 'name' for messages.
 */
package butterknife.internal;

/** A view field binding. */
final class ViewBinding implements Binding {
  private final String name;
  private final String type;
  private final boolean required;

  ViewBinding(String name, String type, boolean required) {
    this.name = name;
    this.type = type;
    this.required = required;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  @Override public String getDescription() {
    return "field '" + name + "'";
  }

  public boolean isRequired() {
    return required;
  }

  /**
   * Only the exact type name android.view.View skips the cast; any other type, subclasses
   * included, needs one.
   */
  public boolean requiresCast() {
    return !"android.view.View".equals(type);
  }
}
