package n38i.exe.constantesdist;

/**
 * Nombres de los atributos de la request
 */
public interface N38NombresRequestAttributes {
}
