package fr.evdefen.protocol.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @class ProtocolClient
 * ProtocolClient implements all commands needed by the protocol, and implements all the calls that synchronously waits for an answer from the server
 */
public class ProtocolClient implements IProtocolClient
{
	Socket         socket;
	BufferedReader in;
	PrintWriter    out;
	private final IProtocolClientEvents pce;

	private Thread     					thRx;
	private volatile boolean  			bStop = true;
	/**
	 * Single reply slot shared by the reader thread and the one waiting caller. Only one request
	 * can be outstanding at a time, and only the answer named answerName fills the slot.
	 */
	private ProtocolStatus 				answerData = null;
	private String 						answerName = null;
	private final Lock     				lockAnswerData = new ReentrantLock();
	private final Condition 			condAnswerDataReceived = lockAnswerData.newCondition();

	String EndFrame = "\r\n";

	public ProtocolClient(IProtocolClientEvents pce)
	{
		this.pce = pce;
	}

	/**
	 * Hybrid Client Manager Protocol connection
	 * @return result 
	 * 			<true> sucess , <false> failed 
	 */
	@Override
    public boolean connect()
	{
		try
		{
			// Fixed local port. An IOException, a version timeout or a wrong version map to false.
			socket = new Socket("localhost", 40101);
			socket.setTcpNoDelay(true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new PrintWriter(socket.getOutputStream());
			bStop = false;
			// Must run before the version request, since the reply reaches the caller only through
			// this reader thread.
			thRx = new Thread( new Process() );
			thRx.start();
			
			ProtocolVersion protocolVersion = getProtocolVersion();
	       	System.err.println("HCM Protocol client: Serveur Protocol Version = "+protocolVersion.getVersion());
		}
		catch (IOException e)
		{
	       	bStop = true;
			return false;
		}
		catch (RuntimeException e)
		{
			disconnect();
			return false;
		}
		return true;
	}

	/** 
	 * Disconnect the Hybrid Client Manager Protocol
	 */
	@Override
    public void disconnect()
	{
		try
		{
			// Set before closing so the reader treats the resulting SocketException as a
			// deliberate close.
			bStop = true;
			socket.close();
			out.close();
			in.close();
			// The reader ends before a new connection can start another
			if (Thread.currentThread() != thRx) thRx.join();
		}
		catch (IOException | InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Hybrid Client Manager connection status
	 * @return result 
	 * 			<true> Connected , <false> disconnected or error
	 */
	@Override
    public boolean isConnected()
	{
		return !bStop;
	}

	/**
	 * Get Hybrid Client Manager Protocol Version (version v02 required)
	 * @return ProtocolVersion
	 */
	public ProtocolVersion getProtocolVersion()
	{
		ProtocolVersion ansData = null;

		String Tx = "REQ_PROTOCOL()";
		lockAnswerData.lock();
		// A late answer to an earlier request is dropped
		answerData = null;
		answerName = "PROTOCOL";
		out.write( Tx + EndFrame );
		out.flush();

		// Attend la réponse jusqu'à 3 secondes
		try
		{
			while (answerData == null)
			{
				// awaitNanos returns the remaining time, and a value of 0 or below means 3 000 000
				// 000 ns passed without a reply. Spurious wakeups loop back while the slot is
				// still empty.
				if (condAnswerDataReceived.awaitNanos(3000000000L) <= 0) throw new RuntimeException("Protocol timeout error");
			}
			if (!answerData.getClass().equals(ProtocolVersion.class)) throw new RuntimeException("Bad data format");
			ansData = (ProtocolVersion) answerData;
			// Cleared so the next command waits for a fresh answer, not this one.
			answerData = null;
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException("Protocol timeout error", e);
		}
		finally
		{
			lockAnswerData.unlock();
		}
		return ansData;
	}

	/**
	 * @class Process
	 * Process allows to implement the TCP client side stack to manage the TCP read operations.
	 * it sends all the answers to TCP request frames
	 *
	 */
	public class Process implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				while (!bStop)
				{
					String Req = "REQ_";
					String Ans = "ANS_";

					// At end of stream readLine returns null. The resulting exception reaches the
					// Throwable handler and marks the connection lost.
					String Rx = in.readLine();

					String RxPrefix = Rx.substring(0, 4);
					boolean bPowerType = false;
					boolean bLifeBattery = false;
					boolean bScreenBacklight = false;
					if (Rx.indexOf("POWER_TYPE") > -1)
					{
						bPowerType = true;
					}
					else if (Rx.indexOf("LEVEL(") > -1)
					{
						bLifeBattery = true;
					}
					else if (Rx.indexOf("ANS_SCREEN_BACKLIGHT_REQUEST_STATUS[") > -1)
					{
						bScreenBacklight = true;
					}						

					if (Req.equals(RxPrefix)) // Request
					{
						// Drops the trailing "()", e.g. "REQ_TOUCHSCREEN_ACTION_ENDED()" gives
						// "TOUCHSCREEN_ACTION_ENDED".
						String RxName = Rx.substring( 4, Rx.length() - 2 );
						String Tx;
						// Power-type and level requests are renamed to a fixed name. No case
						// matches them, so they are answered with [KO].
						if (bPowerType)
							RxName = "BATTERY_POWER_TYPE";
						else if (bLifeBattery)
							RxName = "BATTERY_LEVEL";
						switch (RxName)
						{
							case "TOUCHSCREEN_ACTION_ENDED":
	       						pce.onTouchScreenActionEnded();
	       						Tx = Ans + RxName + "[OK]";
								break;
							default:
					   			System.out.println("Erreur de Protocole");
				       			Tx = Ans + RxName+ "[KO]";
								break;
						}
						out.write( Tx + EndFrame );
						out.flush();
					}
					else if (Ans.equals(RxPrefix)) // Answer
					{
						int last = Rx.indexOf("[");
						// The name runs up to "[" or to the end, e.g. "ANS_READY[OK]" gives
						// "READY".
						if (last <= 0) last = Rx.length();
						String RxName = Rx.substring(4, last);
						boolean status = false;
						ProtocolStatus ansData = null;
						// A reply with neither [OK] nor [KO] counts as failed.
						if (Rx.indexOf("[OK]") >= 0)
						{
							status = true;
						}
						else if (Rx.indexOf("[KO]") >= 0)
						{
							status = false;
						}

						if (status == true)
						{
							if (bScreenBacklight)
								RxName = "SCREEN_BACKLIGHT_REQUEST_STATUS";
							switch (RxName)
							{
								case "PROTOCOL":
								{
									// The version text is taken from character 28 onward and must
									// equal "v02" exactly. Otherwise nothing is signalled and the
									// caller times out.
									if ("v02".equals(Rx.substring(28)))
									{
										ansData = new ProtocolVersion(status, "v02");
									}
									else
									{
										System.out.println("Wrong Version! Need: v02");
										continue;
									}
									break;
								}

								case "STATUS_ACQ":
								case "STATUS_BACKLIGHT_BTN":
								case "STATUS_ALARM":
								case "SHUTDOWN":
								case "REBOOT":
								case "READY":
								case "FAILURE":
								case "TOUCHSCREEN_DRAWTEST":
								case "TOUCHSCREEN_CALIBRATION":
								case "TOUCHSCREEN_LINEARIZATION":
								case "BATTERY_REQUEST_STATUS":
								case "STATUS_BACKLIGHT_SCREEN":
								case "WATCHDOG_ALIVE":
								case "WATCHDOG_START":
								case "WATCHDOG_STOP":
									ansData = new ProtocolStatus( status );
									break;

								case "SCREEN_BACKLIGHT_REQUEST_STATUS":
								case "WATCHDOG_PERIOD":
								{
									// Example: "ANS_WATCHDOG_PERIOD[OK]: 30" splits into two parts
									// and gives 30. A non-numeric value ends the reader as a lost
									// connection.
									String[] part = Rx.split("]: ");						
									if (part.length != 2)
									{
										ansData = new IntegerRequestStatus( false, 0 );
										break;
									}
										
									int iArg1 = Integer.parseInt(part[1]);
									ansData = new IntegerRequestStatus( status, iArg1 );
									break;
								}

								default:
					    			System.out.println("Erreur de Protocole");				           	
					           		continue;
							}
						}
				        else
				        {
			        		// Failed replies fill the slot with a false status
			        		System.out.println("Trame KO!\nError: "+Rx.substring(4));
			        		ansData = "WATCHDOG_PERIOD".equals(RxName) ? new IntegerRequestStatus( false, 0 ) : new ProtocolStatus( false );
				        }
						// The answer is handed over under the lock, and a later answer
						// overwrites one not yet taken.
						lockAnswerData.lock();
						if (RxName.equals(answerName)) answerData = ansData;
						condAnswerDataReceived.signal();
						lockAnswerData.unlock();
					}
					else
					{
			   			System.out.println("Erreur dans la trame TCP reçue !!: "+Rx);				           	
					}
				}
			}
			catch(SocketException se)
			{
				// Reports a loss only when not already stopping through disconnect.
				if (!bStop)
				{
					bStop = true;
					System.err.println("HCM connection lost !");
				}
			}
			catch (Throwable t)
			{
				bStop = true;
				System.err.println("HCM connection lost !");
			}
		}
	}
	
	/**
	 * Handle commands which returns only a success/fail status
	 */
	@SuppressWarnings("unchecked")
	private <T extends ProtocolStatus> T SendDefaultProtocolStatusCmd(String cmd)
	{
		T ansData = null;
		lockAnswerData.lock();
		// A late answer to an earlier request is dropped
		answerData = null;
		answerName = cmd.substring( 4, cmd.length() - 2 );
		out.write( cmd + EndFrame );
		out.flush();

		// Attend la réponse jusqu'à 3 secondes
		try
		{
			while (answerData == null)
			{
				if( condAnswerDataReceived.awaitNanos( 3000000000L ) <= 0 )
				{
					throw new RuntimeException( "Protocol timeout error" );
				}
			}
			ansData = (T)answerData;
			answerData = null;
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException( "Unknown error", e );
		}
		finally
		{
			lockAnswerData.unlock();
		}
		return ansData;
	}
	
	/** 
	 * shutdown command
	 */
	@Override
	public ProtocolStatus shutdown()
	{
		return SendDefaultProtocolStatusCmd( "REQ_SHUTDOWN()" );
	}
	/** 
	 * reboot command 
	 */
	@Override
	public ProtocolStatus reboot()
	{
		return SendDefaultProtocolStatusCmd( "REQ_REBOOT()" );
	}
	/** 
	 * Hybrid Client Manager Ready event 
	 */
	@Override
	public ProtocolStatus ready()
	{
		return SendDefaultProtocolStatusCmd( "REQ_READY()" );
	}
	/** 
	 * Hybrid Client Manager Failure event 
	 */
	@Override
	public ProtocolStatus failure()
	{
		return SendDefaultProtocolStatusCmd( "REQ_FAILURE()" );
	}
	/** 
	 * Draw test, for SCC 
	 */
	@Override
	public ProtocolStatus touchScreenDrawTest()
	{
		return SendDefaultProtocolStatusCmd( "REQ_TOUCHSCREEN_DRAWTEST()" );
	}
	/** 
	 * Touch screen calibration
	 */
	@Override
	public ProtocolStatus touchScreenCalibration()
	{
		return SendDefaultProtocolStatusCmd( "REQ_TOUCHSCREEN_CALIBRATION()" );
	}
	/** 
	 * Touch screen linearization
	 */
	@Override
	public ProtocolStatus touchScreenLinearization()
	{
		return SendDefaultProtocolStatusCmd( "REQ_TOUCHSCREEN_LINEARIZATION()" );
	}
	/**
	 * Hybrid Client Manager Watchdog alive.
	 * @return status: <br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.
	 */
	@Override
	public ProtocolStatus alive()
	{
		return SendDefaultProtocolStatusCmd( "REQ_WATCHDOG_ALIVE()" );
	}	
	/**
	 * Hybrid Client Manager Watchdog period.
	 * @return status: <br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.
	 */
	@Override
	public IntegerRequestStatus alivePeriod()
	{
		return SendDefaultProtocolStatusCmd( "REQ_WATCHDOG_PERIOD()" );
	}
	/**
	 * Hybrid Client Manager start the watchdog
	 * @return status: <br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.
	 */
	@Override
	public ProtocolStatus startWatchdog()
	{
		return SendDefaultProtocolStatusCmd( "REQ_WATCHDOG_START()" );
	}
	/**
	 * Hybrid Client Manager Stop the watchdog
	 * @return status: <br>- status ok, command.<br>- status ko, error.<br>- status ko, exception.
	 */
	@Override
	public ProtocolStatus stopWatchdog()
	{
		return SendDefaultProtocolStatusCmd( "REQ_WATCHDOG_STOP()" );
	}
}
