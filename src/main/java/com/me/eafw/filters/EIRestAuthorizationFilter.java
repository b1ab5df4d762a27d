/*
 * Request filter that enforces the AllRolesMatched role groups declared on the matched resource
 * class and method, checking each role against the security context. Both levels must pass, and a
 * level without the annotation passes automatically. If the check fails or throws, the request is
 * aborted with an error response instead of reaching the resource.
 */
package com.me.eafw.filters;

import com.me.eafw.annotations.AllRolesMatched;
import com.me.ems.framework.common.api.response.APIResponse;
import com.me.ems.framework.common.api.utils.APIException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Priority;
import javax.annotation.security.RolesAllowed;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.ext.Provider;

@Provider
@Priority(Priorities.AUTHORIZATION + 100)
public class EIRestAuthorizationFilter implements ContainerRequestFilter {
    // logger to print log and Exception
    private static final Logger EA_LOGGER = Logger.getLogger("EAServerLogger");
    private static final Logger EXCEPTION_LOGGER = Logger.getLogger("EAExceptionLogger");
    private @Context ResourceInfo resourceInfo;
    private @Context SecurityContext securityContext;
    @Context
    private HttpServletRequest servletRequest;
    // Authorize the method Call

    @Override
    public void filter(ContainerRequestContext containerRequestContext) throws IOException {
        Method serviceMethod = resourceInfo.getResourceMethod(); // To get the annotation present at method level
        Class serviceController = resourceInfo.getResourceClass();// To get the Annotation present at Class level
        // May be null; it is used below only when the method carries the annotation.
        AllRolesMatched rolesMatchedMethod = serviceMethod.getAnnotation(AllRolesMatched.class);
        try {
            boolean isClassRolesMatched;
            boolean isMethodRolesMatched;
            AllRolesMatched rolesMatchedClassLevel = null;
            // Scans the class's annotations for the AllRolesMatched instance so that it can be
            // passed to the role check.
            if (serviceController.isAnnotationPresent(AllRolesMatched.class)) {
                for(Annotation annotation: serviceController.getAnnotations()) {
                    if(annotation instanceof AllRolesMatched) {
                        rolesMatchedClassLevel = (AllRolesMatched) annotation;
                        break;
                    }
                }
            }

            // A level without the annotation counts as matched, so a resource with neither
            // annotation is never blocked here.
            isClassRolesMatched = serviceController.isAnnotationPresent(AllRolesMatched.class) 
                    ? isResourceAccessibleWithAnyRoles(rolesMatchedClassLevel): true;
            isMethodRolesMatched = serviceMethod.isAnnotationPresent(AllRolesMatched.class) 
                    ? isResourceAccessibleWithAnyRoles(rolesMatchedMethod) : true;

            if (!isClassRolesMatched || !isMethodRolesMatched) {
                try {
                  EA_LOGGER.log(Level.INFO,"RestAuthFilter: Precondition failed for method ", serviceMethod.getName());
                }
                catch(Exception e) {
                   EXCEPTION_LOGGER.log(Level.INFO,"RestAuthFilter: Precondition failed for method ", serviceMethod);
                }
                EA_LOGGER.log(Level.INFO, "RestAuthFilter: isClassRolesMatched: {0}, isMethodRolesMatched: {1}, isServiceAvailable: {2}", new Object[]{isClassRolesMatched, isMethodRolesMatched});
            }

            // Aborting ends the chain, so the resource method is not invoked.
            if (!isClassRolesMatched || !isMethodRolesMatched ) {
                containerRequestContext.abortWith(APIResponse.errorResponse("USER0002"));
            }

        } catch (Exception ex) {
		// An APIException carries its own error details and becomes a matching response; any other
		// exception falls back to the same response as a failed role check.
		if(!(ex instanceof APIException)){
                containerRequestContext.abortWith(APIResponse.errorResponse("USER0002"));
		} else {
                containerRequestContext.abortWith(APIResponse.errorResponse((APIException)ex));
		}
        }
    }
    /**
     * Returns true if the user holds every role of at least one RolesAllowed group. Example: with
     * groups {A,B} and {C}, a user holding only C fails the first group at A and passes the
     * second, so the result is true. An empty group array yields false, while an empty group
     * passes.
     */
    private boolean isResourceAccessibleWithAnyRoles(AllRolesMatched rolesMatched) {
        boolean status = false;
        RolesAllowed[] rolesAllowed = rolesMatched.value();
        
        for (RolesAllowed roles : rolesAllowed) {
            // Reset for each group so that one group's failure does not carry into the next.
            status = true; // only initialize when need to process
            for (String role : roles.value()) {
                if (!securityContext.isUserInRole(role)) {
                    status = false;
                    break;
                }
            }
            if (status) {
                break;
            }
        }
        return status;
    }
}
