package n38i.exe.constantesdist;

/**
 * Nombres de las funciones del protocolo
 */
public interface N38NombresFunciones {
}
