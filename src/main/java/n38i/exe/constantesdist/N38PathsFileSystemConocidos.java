package n38i.exe.constantesdist;

/**
 * Rutas conocidas del sistema de ficheros
 */
public interface N38PathsFileSystemConocidos {
}
