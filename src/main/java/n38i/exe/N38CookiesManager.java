package n38i.exe;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the session cookies to the response and also returns them. Every cookie gets the same
 * lifetime, path and domain rules.
 */
public class N38CookiesManager {

    /**
     * Metodo que nos generara una cookies con el id de sesion y el id del dominio que pasamos como parametro
     * @param uidSesion
     * @param dominioUid idUsuario del dominio en el cual se ha autenticado el usuario
     * @param dominio
     * @param response
     * @return Cookie[]
     */
    public Cookie[] n38GenerarCookies(String uidSesion,String dominioUid, String dominio, HttpServletResponse response) {
        Cookie[] n38cookies;

        n38cookies = new Cookie[2];
        n38cookies[0] = new Cookie("n38UidSesion", uidSesion);
        n38cookies[1] = new Cookie("n38DominioUid", dominioUid);
        if (n38cookies != null) {
          for (int i = 0; i < n38cookies.length; i++) {
              // A negative max age makes this a session cookie, which the browser drops when it
              // closes. Path "/" sends it to every path on the host.
              n38cookies[i].setMaxAge(-1);
              n38cookies[i].setPath("/");
              // The domain is set only when the value starts with "." and is otherwise left as a
              // host-only cookie. dominio must not be null.
              if (dominio.startsWith(".")) {
                    n38cookies[i].setDomain(dominio);
              }
              response.addCookie(n38cookies[i]);
          }
        }

        return n38cookies;
    }

    /**
     * Same as the two-cookie version, plus a third cookie n38Firma with identical attributes.
     */
    public Cookie[] n38GenerarCookies(String uidSesion,String dominioUid, String n38Firma, String dominio, HttpServletResponse response) {

      Cookie[] n38cookies;

      n38cookies = new Cookie[3];
      n38cookies[0] = new Cookie("n38UidSesion", uidSesion);
      n38cookies[1] = new Cookie("n38DominioUid", dominioUid);
      n38cookies[2] = new Cookie("n38Firma", n38Firma);

      if (n38cookies != null) {
          for (int i = 0; i < n38cookies.length; i++) {
            n38cookies[i].setMaxAge(-1);
            n38cookies[i].setPath("/");
            if (dominio.startsWith(".")) {
                  n38cookies[i].setDomain(dominio);
            }
                response.addCookie(n38cookies[i]);
        }

      }
      return n38cookies;
    }

 }
