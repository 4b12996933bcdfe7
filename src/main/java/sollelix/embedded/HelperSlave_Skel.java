/*
 * Dispatches incoming RMI calls to HelperSlave. It resolves an operation number, casts the target,
 * reads any argument from the call, invokes the matching method and writes the result. Operation
 * numbers 0 to 2 match the order of the operations array and the switch cases.
 */
package sollelix.embedded;

import sollelix.shared.JREProperties;

/** @serial exclude */
public final class HelperSlave_Skel implements java.rmi.server.Skeleton {
    /**
     * Each entry's position is the operation number the switch below handles.
     */
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("java.lang.Object getExecutioner()"),
	new java.rmi.server.Operation("sollelix.shared.JREProperties getJREProperties()"),
	new java.rmi.server.Operation("void setExecutionerClass(java.lang.Class)")
    };
    
    /**
     * Required whenever the caller sends a non-negative opnum; any other value raises
     * SkeletonMismatchException.
     */
    private static final long interfaceHash = -106832712154879601L;
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash) throws java.lang.Exception {
	// A negative opnum means the caller named the method by hash, and each known hash maps to one
	// case.
	if (opnum < 0) {
	    if (hash == -3626124070114298196L) {
		opnum = 0;
	    } else if (hash == 1970136338879970372L) {
		opnum = 1;
	    } else if (hash == -3101696250134945744L) {
		opnum = 2;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	HelperSlave server = (HelperSlave) obj;
	switch (opnum) {
	  case 0:
	    {
		// begin componentwise marshalling for method parameters
		call.releaseInputStream();
		// end componentwise marshalling for method parameters
		Object __result;
		// No arguments are read, so the input stream is released before the call.
		__result = server.getExecutioner();
		try {
		    // Passing true marks a normal return; exceptions from the server method propagate out
		    // of dispatch instead.
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject(__result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	  case 1:
	    {
		// begin componentwise marshalling for method parameters
		call.releaseInputStream();
		// end componentwise marshalling for method parameters
		JREProperties __result;
		__result = server.getJREProperties();
		try {
		    java.io.ObjectOutput out = call.getResultStream(true);
		    out.writeObject(__result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	  case 2:
	    {
		// begin componentwise marshalling for method parameters
		java.lang.Class executionerClass;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    // The finally block releases the input stream even when reading the Class argument
		    // fails.
		    executionerClass = (java.lang.Class) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		// end componentwise marshalling for method parameters
		server.setExecutionerClass(executionerClass);
		try {
		    // A void method writes nothing, but the result stream is still opened to signal
		    // success.
		    java.io.ObjectOutput out = call.getResultStream(true);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }
	    
	  default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot change the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
}
