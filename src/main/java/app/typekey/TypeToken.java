/*
 * Pairs a class with a qualifier class, so the same type can be told apart by qualifier, and
 * equality and hash both use the two classes. The of factory uses Unqualified as the qualifier;
 * toString then prints only the type name, and otherwise prefixes the qualifier's name with @.
 */
package app.typekey;

// Token type that differentiate different symbols of the same klass
public final class TypeToken {
  public final Class type;
  public final Class qualifier;

  public TypeToken(Class qualifier, Class type) {
    this.qualifier = qualifier;
    this.type = type;
  }

  public static TypeToken of(Class klass) {
    return new TypeToken(Unqualified.class, klass);
  }

  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    TypeToken typeToken = (TypeToken) obj;
    if (!type.equals(typeToken.type)) {
      return false;
    }

    return qualifier.equals(typeToken.qualifier);
  }

  @Override public int hashCode() {
    int result = type.hashCode();
    result = 31 * result + qualifier.hashCode();
    return result;
  }

  @Override public String toString() {
    if (qualifier == Unqualified.class) {
      return type.getName();
    } else {
      return "@" + qualifier.getName() + " " + type.getName();
    }
  }
}
