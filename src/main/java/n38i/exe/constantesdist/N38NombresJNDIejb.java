package n38i.exe.constantesdist;

/**
 * Nombres JNDI de los EJBs
 */
public interface N38NombresJNDIejb {
}
